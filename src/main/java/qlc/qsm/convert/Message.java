package qlc.qsm.convert;

/**
 * Describes a message stored in a file.
 */
class Message {
    /**
     * Type code of the message.
     */
    int type;

    /**
     * Number of bytes in the body of this message.
     */
    long length;

    /**
     * Indicates whether the message body is compressed or not.
     */
    boolean compressed = false;

    /**
     * File offset for the message.
     */
    long offset;
}
