package iie.dcs.securecore.cls;

/**
 * An application of the device: holds containers and files under its PINs.
 */
public interface IApplication extends IElement {
}
