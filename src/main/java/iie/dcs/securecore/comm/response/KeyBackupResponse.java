package iie.dcs.securecore.comm.response;

/**
 * Reply to the key backup (op 0x24); it carries only the common status and error.
 */
public final class KeyBackupResponse extends BaseResponse {
}
