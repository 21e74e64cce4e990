package org.jetbrains.completion.full.line.local.generation.processor

import org.jetbrains.completion.full.line.local.generation.generation.Hypothesis

/** Rules out tokens of a search step: sets their log-probability (one row per hypothesis) to -Infinity. */
interface LogProbsProcessor {
    fun process(hypotheses: List<Hypothesis>, logProbs: List<DoubleArray>)
}

/** Ends a search before maxLen. */
interface StoppingCriteria {
    fun shouldStop(alive: List<Hypothesis>, ended: List<Hypothesis>): Boolean
}
