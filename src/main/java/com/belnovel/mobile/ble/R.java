package com.belnovel.mobile.ble;

/**
 *  Automatic generated R class.
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int AuthorizationNewUserUrl = 0x7f11000a;

        //<!--App Name-->
        public static final int app_name = 0x7f110137;
        //<!--Errors-->
        public static final int BelnovelErrorNone = 0x7f110081;
        public static final int BelnovelErrorInvalidPin = 0x7f110080;
        public static final int BelnovelErrorUnknown = 0x7f110082;
        public static final int APIErrorCodeInvalidRecordType = 0x7f110001;
        public static final int APIErrorCodeMissingRecordID = 0x7f110005;
        public static final int APIErrorCodeInvalidRecords = 0x7f110002;
        public static final int APIErrorCodeMissingRecord = 0x7f110004;
        public static final int APIErrorCodeMismatchedRecordTypes = 0x7f110003;
        public static final int error_code_cancelled =0x7f11033f;

        //<!--Validaton Failures-->
        public static final int Duplicate = 0x7f110027;
        public static final int NoUser = 0x7f110042;
        public static final int InvalidPermissions = 0x7f110039;
        public static final int ConnectionFailure = 0x7f110013;
        public static final int ConnectionTimeout = 0x7f110014;
        public static final int NoReading = 0x7f110041;
        public static final int PairingFailure = 0x7f11004c;
        public static final int CommunicationFailure = 0x7f110011;
        public static final int BluetoothTurnedOff = 0x7f11000c;
        public static final int ReadingTimeout = 0x7f110058;

        private string() {
        }
    }
}
