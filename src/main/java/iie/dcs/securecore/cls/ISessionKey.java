package iie.dcs.securecore.cls;

/**
 * A session key held by the device.
 */
public interface ISessionKey extends IClose {
}
