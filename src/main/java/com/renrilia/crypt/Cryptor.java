package com.renrilia.crypt;

/**
 * The encryption and decryption tools
 */
public interface Cryptor {

    /**
     * Encrypt the name of the tool
     *
     * @return String
     */
    String getAlgorithm();

    /**
     * Encrypted data
     *
     * @param data       String
     * @param key        String
     * @param hex        boolean
     * @param urlSafe    boolean
     * @return String
     */
    default String encrypt(String data, String key, boolean hex, boolean urlSafe) {
        // A null extendData makes AES and DES3 fall back to their configured IV.
        return encrypt(data, key, hex, urlSafe, null);
    }

    /**
     * Encrypted data with extend data
     *
     * @param data       String
     * @param key        String
     * @param hex        boolean
     * @param urlSafe    boolean
     * @param extendData String
     * @return String
     */
    String encrypt(String data, String key, boolean hex, boolean urlSafe, String extendData);

    /**
     * Encrypted data
     *
     * @param data String
     * @param key  String
     * @return String
     */
    default String encrypt(String data, String key) {
        // Shorthand for hex output with urlSafe set. decrypt(data, key) uses the same flags, so
        // the two shorthands pair up.
        return encrypt(data, key, true, true);
    }

    /**
     * Decrypt data
     *
     * @param data    String
     * @param key     String
     * @param hex     boolean
     * @param urlSafe boolean
     * @return String
     */
    default String decrypt(String data, String key, boolean hex, boolean urlSafe) {
        return decrypt(data, key, hex, urlSafe, null);
    }

    /**
     * Decrypt data with extend data
     *
     * @param data       String
     * @param key        String
     * @param hex        boolean
     * @param urlSafe    boolean
     * @param extendData String
     * @return String
     */
    String decrypt(String data, String key, boolean hex, boolean urlSafe, String extendData);

    /**
     * Decrypt data
     *
     * @param data String
     * @param key  String
     * @return String
     */
    default String decrypt(String data, String key) {
        // Matches encrypt(data, key), so text made by that shorthand round-trips here.
        return decrypt(data, key, true, true);
    }

    /**
     * Create random encryption key based on currently used encryption algorithm and size
     *
     * @return key String
     */
    String createKey();

    /**
     * Encryption key padding
     *
     * @param init initial key seq
     * @return key
     */
    String paddingKey(String init);
}
