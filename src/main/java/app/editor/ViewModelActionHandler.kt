/*
 * Handles an event by actionId: 0 sets editing, 1 applies a new text value, and any other id runs
 * the action at the event's position.
 */
package app.editor

class ViewModelActionHandler(
    private val viewModel: PosterStateFactory,
    private val actionId: Int,
) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? =
        when (actionId) {
            0 -> {
                viewModel.editing.value = event as Boolean
                Unit
            }
            1 -> {
                val value = event as b1.y_2
                // A changed text resets the handle and highlight state.
                if (value.a.m != viewModel.currentText?.m) {
                    viewModel.handleState.value = HandleState.None
                    if (viewModel.highlightPending.value) {
                        viewModel.highlightPending.value = false
                    } else {
                        viewModel.highlightOn.value = false
                    }
                }
                val emptyRange = W0.M_2.b
                // Both previews are cleared on every value, whether or not the text changed.
                viewModel.setSelectionPreview(emptyRange)
                viewModel.setDeletionPreview(emptyRange)
                viewModel.onValueChange(value)
                val recomposeScope = viewModel.recomposeScope
                recomposeScope.a?.s(recomposeScope, null)
                Unit
            }
            2 -> {
                val position = (event as b1.i_2).a
                viewModel.actionRunner.runAction(position)
                Unit
            }
            else -> {
                val position = (event as b1.i_2).a
                // Unlike id 2, this returns runAction's result rather than Unit.
                viewModel.actionRunner.runAction(position)
            }
        }
}
