/* Stand-in of the host framework's LinkCheck: whether a link between two slots is allowed, and why not. */
package javax.baja.sys;

public final class LinkCheck
{
  private final boolean valid;
  private final String reason;

  private LinkCheck(boolean valid, String reason) { this.valid = valid; this.reason = reason; }

  public static LinkCheck makeValid() { return new LinkCheck(true, null); }
  public static LinkCheck makeInvalid(String reason) { return new LinkCheck(false, reason); }

  public boolean isValid() { return valid; }
  public String getInvalidReason() { return reason; }
}
