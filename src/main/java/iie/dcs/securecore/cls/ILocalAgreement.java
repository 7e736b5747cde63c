package iie.dcs.securecore.cls;

/**
 * A key-agreement session held by the device.
 */
public interface ILocalAgreement extends IClose {
}
