package app.plex.auth

import java.io.IOException

/** plex.tv refused a password sign-in because the account asks for its two-factor code. */
class VerificationCodeRequiredException(message: String) : IOException(message)
