/*
 * Pairs a chosen stream mode with a text reason for it.
 */
package app.playback2

data class DeliveryChoice(val delivery: StreamMode, val reason: String)
