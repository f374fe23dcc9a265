// Stand-in for the quick-return scroll library, which no registry here serves; written from the app's calls.
package com.etiennelawlor.quickreturn.library.enums;

/**
 * The app only names this type for a field and sets no value.
 */
public enum QuickReturnAnimationType {
}
