package iie.dcs.securecore.cls;

/**
 * A container of an application: holds the key pairs and their certificates.
 */
public interface IContainer extends IElement {
}
