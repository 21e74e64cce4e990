package org.jetbrains.completion.full.line.local.generation.generation

/**
 * How the search runs and what it keeps. A hypothesis ends once [terminateRegex] matches in what it
 * generated after the held-back prefix; a suggestion is cut after the last match of [stashRegex] (the
 * end of a word, or a symbol), so a line cut short by [maxLen] does not end inside a word.
 */
data class FullLineGenerationConfig(
    /** Fewest space-separated words a completion has. */
    val minLen: Int = 1,
    /** Most tokens a hypothesis generates. */
    val maxLen: Int = 32,
    val numBeams: Int = 5,
    /** Each hypothesis goes on with its likeliest tokens until their probabilities add up to this. */
    val cumProbThreshold: Double = 0.9,
    /** Stops the search early, see [terminationCoef]. */
    val useDynamicIterations: Boolean = true,
    /** The search stops once no running hypothesis is this fraction as likely as the best ended one. */
    val terminationCoef: Double = 0.1,
    val stashRegex: Regex = Regex("""\w(?=\W)|[^\w\s]"""),
    val terminateRegex: Regex = Regex("\n"),
)
