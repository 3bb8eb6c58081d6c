package com.draratro.promobile.ccpmobile.lib.validationCheck

/**
 * Input checks of the FTP server settings (user, password, port).
 */
class ValidationCheck {

    companion object {

        /**
         * Letters and digits both present, at least 8 printable ASCII characters: the same rule
         * as the passwords the app generates.
         */
        private val PASSWORD_PATTERN = Regex("^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9.!-~]{8,}$")

        /**
         * User and password must be given and the port must be a number from 1 to 65535.
         */
        fun checkFtpSetting(user: String, password: String, port: String): Boolean {
            if (user.isEmpty() || password.isEmpty()) {
                return false
            }
            val portNumber = port.toIntOrNull() ?: return false
            return portNumber in 1..65535
        }

        fun checkFtpSettingPassword(password: String): Boolean {
            return PASSWORD_PATTERN.matches(password)
        }
    }
}
