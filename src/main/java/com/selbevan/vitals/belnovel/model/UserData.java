/*
 * One eagerly created instance keeps the last peripheral's address in a field. Null means none,
 * and each set replaces the previous value.
 */
package com.selbevan.vitals.belnovel.model;

/** Remembers the Bluetooth peripheral last used for vitals. */
public class UserData {
    private static final UserData instance = new UserData();
    private String recentPeripheral;

    public static UserData getInstance() {
        return instance;
    }

    public String getRecentPeripheral() {
        return recentPeripheral;
    }

    public void setRecentPeripheral(String address) {
        recentPeripheral = address;
    }

    public void removeRecentPeripheral() {
        recentPeripheral = null;
    }
}
