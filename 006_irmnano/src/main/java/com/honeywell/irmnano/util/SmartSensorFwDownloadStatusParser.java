package com.honeywell.irmnano.util;

import com.honeywell.irmnano.manager.BFirmwareDownloadResult;
import com.honeywell.irmnano.manager.BFirmwareDownloadResultMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.sys.BDynamicEnum;

/**
 * Parses the peripheral firmware download status text a controller reports for its smart sensors:
 * entries "address:status" separated by commas, status 0 done, 255 not present, any other a
 * failure code. Each entry gives a result line with its status code.
 */
public final class SmartSensorFwDownloadStatusParser
{
    private static final Pattern ENTRY = Pattern.compile("\\s*(\\w+)\\s*:\\s*(\\d{1,3})\\s*");

    private SmartSensorFwDownloadStatusParser() {}

    public static List<BFirmwareDownloadResultMessage> parse(String statusText)
    {
        List<BFirmwareDownloadResultMessage> messages = new ArrayList<>();
        for (String entry : statusText.split(","))
        {
            Matcher m = ENTRY.matcher(entry);
            if (!m.matches())
            {
                continue;
            }
            int code = Integer.parseInt(m.group(2));
            String text = "Smart sensor " + m.group(1) + " firmware download status " + code;
            BFirmwareDownloadResultMessage line = BFirmwareDownloadResultMessage.make(text);
            if (code != 0 && code != 255)
            {
                line.setFlag(BFirmwareDownloadResult.BResultFlag.failed);
            }
            line.setStatusCode(BDynamicEnum.make(code));
            messages.add(line);
        }
        return messages;
    }
}
