/*
 * Callback that reports whether a verification attempt succeeded, as one boolean.
 */
package com.zalvelin.sboxprotect.interfaces_files;

public interface UserVerificationLogin {

    void isVerificationSuccess(boolean isVerificatationSuccess);
}
