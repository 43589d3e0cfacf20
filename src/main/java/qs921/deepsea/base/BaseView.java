package qs921.deepsea.base;

/**
 * What a presenter talks back to: a dialog, fragment or activity of the SDK.
 */
public interface BaseView {
}
