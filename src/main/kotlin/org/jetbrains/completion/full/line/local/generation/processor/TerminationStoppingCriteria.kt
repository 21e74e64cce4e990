package org.jetbrains.completion.full.line.local.generation.processor

import org.jetbrains.completion.full.line.local.generation.generation.Hypothesis
import kotlin.math.ln

/** Stops once no running hypothesis is [terminationCoef] as likely as the best ended one (scores only fall). */
class TerminationStoppingCriteria(private val terminationCoef: Double) : StoppingCriteria {
    override fun shouldStop(alive: List<Hypothesis>, ended: List<Hypothesis>): Boolean =
        ended.isNotEmpty() && alive.maxOf { it.score } < ended.maxOf { it.score } + ln(terminationCoef)
}
