package app.playback3

import a0.Z_2
import a0.e0_2
import a0.f0_2
import a2.a_2
import a2.b_2
import j2.y_2
import kotlin.jvm.internal.Ref.BooleanRef
import S1.K_2
import S1.Q_2
import S1.g0_2
import T.o_2
import Z1.f_2

/**
 * Écouteur d'événements du lecteur qui alimente les états des statistiques.
 *
 * @property positionHolder reçoit la dernière valeur transmise en quatrième argument de [d].
 * @property audioFormatChanged reçoit le nom du décodeur initialisé.
 * @property pendingFlagState passe à vrai à l'état 3, consommé au passage suivant à l'état 2.
 * @property dropCounter incrémenté à chaque passage de l'état 3 à l'état 2.
 */
class DecoderEventListener(
    private val positionHolder: f0_2,
    private val audioFormatChanged: Z_2<String>,
    private val pendingFlagState: BooleanRef,
    private val dropCounter: e0_2,
) : b_2 {
    override fun c(format: a_2?, codecProfile: y_2?) {}
    override fun d(viewportExtra0: a_2?, viewportExtra1: Int, positionMs: Long, currentPositionMs: Long) {
        // Only the fourth argument is kept; positionMs is ignored.
        positionHolder.k(currentPositionMs)
    }

    override fun f(timeUs: y_2?) {}
    override fun b(name: K_2?) {}
    override fun a(error: g0_2?) {}
    override fun e(bufferedMs: Int) {}
    override fun h(viewportExtra0: a_2?, playbackState: Int) {
        // State 3 arms the flag, and only a later state 2 while armed counts as a drop. Repeated
        // 2s with no 3 between them add nothing.
        if (playbackState == 3) pendingFlagState.element = true
        if (playbackState == 2 && pendingFlagState.element) {
            pendingFlagState.element = false
            // Read-then-write increment: the sequence 3 then 2 turns a counter of 4 into 5 and
            // disarms the flag.
            dropCounter.k(dropCounter.j() + 1)
        }
    }
    override fun g(error: f_2?) {}

    /** Publie le nom du décodeur. */
    override fun i(gap: a_2?, decoderName: String) {
        audioFormatChanged.value = decoderName
    }

    override fun j(toMono: Q_2?, channelsChanged: o_2?) {}
}
