package app.ui

object DrawHelpers {
    /**
     * The password as the legacy sign-in takes it: with two-factor authentication on, the 6-digit
     * code follows the password, e.g. "secret" and "123456" give "secret123456".
     */
    fun encryptPassword(password: String, code: String): String = password + code
}
