package org.jetbrains.completion.full.line.relevance

/**
 * A relevance model's answer on one proposal: its decision and, where the model gives one, its
 * score.
 */
class RelevanceModelResponse(val decision: Decision, val score: Double?) {
    enum class Decision { ACCEPT, REJECT }

    override fun toString() = "$decision($score)"
}
