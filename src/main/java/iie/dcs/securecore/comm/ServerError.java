/*
 * Defines the local integer codes that ServerCooperation's config file helpers return. It also
 * converts the numeric status in a server reply to the matching ResultCode value.
 */
package iie.dcs.securecore.comm;

import iie.dcs.securecore.data.ResultCode;

/**
 * Server error code definitions
 */
public final class ServerError {
    /**
     * Returned by saveConfigFile when the file cannot be written.
     */
    public final static int READ_WRITE_FILE_ERROR = 1;
    /**
     * Returned by parseConfigFile when the config file does not exist.
     */
    public final static int ROOT_PATH_NOT_SET_ERROR = 2;
    public final static int APPID_NOT_SET_ERROR = 3;

    // map server status to result code
    public static long checkServerStatus(long status) {
        long ret = status;
        // The status is narrowed to int, and any value without a case, such as 7 or a negative
        // number, maps to SAR_SERVERUNKNOWNERROR; the initial ret = status is always overwritten.
        switch ((int)status) {
            case 0:
                ret = ResultCode.SAR_OK.value();
                break;
            case 1:
                ret = ResultCode.SAR_SERVERPARAMMISSING.value();
                break;
            case 2:
                ret = ResultCode.SAR_SERVERFAILEDSPECIFIED.value();
                break;
            case 3:
                ret = ResultCode.SAR_SERVERITEMNOTFOUND.value();
                break;
            case 4:
                ret = ResultCode.SAR_SERVERNOMORESERVICE.value();
                break;
            case 5:
                ret = ResultCode.SAR_SERVERNOLOGINAUTH.value();
                break;
            case 6:
                ret = ResultCode.SAR_SERVERDBERROR.value();
                break;
            case 8:
                ret = ResultCode.SAR_SERVERVERSIONERROR.value();
                break;
            case 9:
                ret = ResultCode.SAR_SERVEROPCODEERROR.value();
                break;
            default:
                ret = ResultCode.SAR_SERVERUNKNOWNERROR.value();
                break;
        }
        return ret;
    }
}
