package pl.bralelix.integra.command;

/**
 * The Interface VerifiableCommand should be implemented if command allows for verification indicator.
 */
public interface VerifiableCommand {
    /**
     * Turns the verification indicator on or off for the implementing command.
     */
    void setVerify(boolean verify);
}
