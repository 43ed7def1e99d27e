package com.honeywell.irmnano.manager;

import javax.baja.sys.BLink;

/**
 * A link of a terminal block kept with a terminal update, so it can be made again.
 */
public class IrmTerminalLinksData
{
    public IrmTerminalLinksData(BLink link)
    {
        this.link = link;
    }

    public BLink getLink() { return link; }

    private final BLink link;
}
