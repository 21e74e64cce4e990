package org.jetbrains.completion.full.line

/**
 * A suggestion as the model gave it: the text to insert at the caret, and the model's score.
 */
data class RawFullLineProposal(val suggestion: String, val score: Double)
