package cloud.zalneren;

/**
 * A storage URL that names no object: not "baidu://" or "huawei://", or no key after the bucket.
 */
public class InvalidUrlException extends CloudStorageException {

    public InvalidUrlException(String message) {
        super(message);
    }
}
