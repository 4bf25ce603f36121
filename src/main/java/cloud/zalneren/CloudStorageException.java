package cloud.zalneren;

/**
 * A cloud storage transfer that could not be done. Unchecked, like the storage SDKs' own service
 * errors: transfers catch it where they report the failure to their listeners.
 */
public class CloudStorageException extends RuntimeException {

    public CloudStorageException(String message) {
        super(message);
    }
}
