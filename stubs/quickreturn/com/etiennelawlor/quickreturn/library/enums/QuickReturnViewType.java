// Stand-in for the quick-return scroll library, which no registry here serves; written from the app's calls.
package com.etiennelawlor.quickreturn.library.enums;

/**
 * Which view returns on scroll. The app only uses the footer.
 */
public enum QuickReturnViewType {
    /**
     * Only FOOTER exists in this stub; the library's enum also has HEADER and BOTH.
     */
    FOOTER
}
