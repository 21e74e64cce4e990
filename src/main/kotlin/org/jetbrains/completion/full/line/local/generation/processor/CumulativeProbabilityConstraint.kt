/*
 * Narrows each row of log-probabilities to its likeliest tokens before a search step.
 */
package org.jetbrains.completion.full.line.local.generation.processor

import org.jetbrains.completion.full.line.local.generation.generation.Hypothesis
import kotlin.math.exp

/** Keeps each hypothesis's likeliest tokens until their probabilities reach [threshold], at most [numBeams]. */
class CumulativeProbabilityConstraint(private val threshold: Double, private val numBeams: Int) : LogProbsProcessor {
    override fun process(hypotheses: List<Hypothesis>, logProbs: List<DoubleArray>) {
        for (row in logProbs) {
            var sum = 0.0
            var kept = 0
            for (id in row.indices.sortedByDescending { row[it] }) {
                // The check comes before the sum grows, so the token that crosses the threshold
                // stays: with probabilities 0.6, 0.35 and 0.05 and a threshold of 0.9, the first
                // two stay.
                if (sum >= threshold || kept >= numBeams) row[id] = Double.NEGATIVE_INFINITY
                sum += exp(row[id])
                kept++
            }
        }
    }
}
