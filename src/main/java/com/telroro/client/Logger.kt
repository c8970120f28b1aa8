package com.telroro.client

/**
 * A lazy logging facade.
 *
 * Needs to be subclassed by the strategy.
 */
abstract class Logger(
    val name: String,
    private val sensitiveDataMasking: SensitiveDataMasking = SensitiveDataMasking.MaskEverything
) {
    companion object {
        private const val MASK = "hidden"

        private val authenticationParameters = arrayOf(
            "password", "oldPassword", "newPassword", "newPasswordConfirm",
            "idToken", "refreshToken", "code", "auth"
        )
        /**
         * Entries with "\\.[^=]+" match any dotted key, such as "user.name".
         */
        private val userIdentifiableParameters = arrayOf(
            "email", "userName", "j_username", "login", "accountLogin", "searchParam",
            "user\\.[^=]+", "account\\.[^=]+", "customer\\.[^=]+", "invoiceInformation\\.[^=]+"
        )

        private val allParametersRegex = "(${(authenticationParameters + userIdentifiableParameters).joinToString("|")})=[^& ]*".toRegex()
        private val onlyAuthenticationParametersRegex = "(${authenticationParameters.joinToString("|")})=[^& ]*".toRegex()

        private val explicitSensitiveRegex = "SENSITIVE\\([^)]+\\)".toRegex()
        /**
         * Matches both plain addresses and URL-encoded ones that use %40.
         */
        private val emailRegex = "[a-zA-Z0-9+._%\\-]{1,256}(@|%40)[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+".toRegex()

        internal fun maskSensitiveData(
            message: String,
            sensitiveDataMasking: SensitiveDataMasking = SensitiveDataMasking.MaskEverything
        ): String {
            // MaskNothing returns the message unchanged. SENSITIVE(...) markers and emails are
            // masked only under MaskEverything.
            if (sensitiveDataMasking == SensitiveDataMasking.MaskNothing) {
                return message
            }
            val maskEverything = sensitiveDataMasking == SensitiveDataMasking.MaskEverything
            var masked = (if (maskEverything) allParametersRegex else onlyAuthenticationParametersRegex)
                .replace(message) { "${it.destructured.match.groupValues[1]}=$MASK" }
            if (maskEverything) {
                masked = explicitSensitiveRegex.replace(masked, "SENSITIVE($MASK)")
            }
            return if (maskEverything)
                // The replacement keeps the separator that matched, so encoded addresses stay
                // visibly encoded.
                emailRegex.replace(masked) { match -> if (match.value.contains("@")) "...@..." else "...%40..." }
            else
                masked
        }
    }

    enum class SensitiveDataMasking {
        MaskNothing, MaskAuthenticationOnly, MaskEverything
    }

    enum class Level {
        Debug, Info, Warn, Error
    }

    /**
     * The message lambda runs only when the level is enabled. A thrown Exception becomes the
     * logged text, and masking is applied before the subclass sees the message.
     */
    private fun logIfEnabled(level: Level, t: Throwable?, message: () -> Any?) =
        if (isEnabled(level))
            log(
                level, t, maskSensitiveData(
                    try {
                        message.invoke().toString()
                    } catch (e: Exception) {
                        "Log message invocation failed: $e"
                    },
                    sensitiveDataMasking
                )
            )
        else
            Unit

    /**
     * DEBUG log level used to call [message].
     */
    fun debug(message: () -> Any?) = logIfEnabled(Level.Debug, null, message)

    /**
     * DEBUG log level used to call [message] for given exception [t].
     */
    fun debug(t: Throwable, message: () -> Any?) = logIfEnabled(Level.Debug, t, message)

    /**
     * INFO log level used to call [message].
     */
    fun info(message: () -> Any?) = logIfEnabled(Level.Info, null, message)

    /**
     * INFO log level used to call [message] for given exception [t].
     */
    fun info(t: Throwable, message: () -> Any?) = logIfEnabled(Level.Info, t, message)

    /**
     * WARNING log level used to call [message].
     */
    fun warn(message: () -> Any?) = logIfEnabled(Level.Warn, null, message)

    /**
     * WARNING log level used to call [message] for given exception [t].
     */
    fun warn(t: Throwable, message: () -> Any?) = logIfEnabled(Level.Warn, t, message)

    /**
     * ERROR log level used to call [message].
     */
    fun error(message: () -> Any?) = logIfEnabled(Level.Error, null, message)

    /**
     * ERROR log level used to call [message] for given exception [t].
     */
    fun error(t: Throwable, message: () -> Any?) = logIfEnabled(Level.Error, t, message)

    /**
     * Overridable filter, which could be used in addition to the platform-dependent
     * filters. Defaults to "always log".
     */
    protected open fun isEnabled(level: Level): Boolean = true

    /**
     * Specifies how to log the message for real.
     */
    protected abstract fun log(level: Level, t: Throwable?, message: String)
}
