package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.ProposalsFilter

private val WORD = Regex("[A-Z]?[a-z]+|[A-Z]+(?![a-z])")

/** Words of [text], camel humps split: `getFooBAR_baz` gives get, Foo, BAR, baz. */
internal fun words(text: String): Sequence<MatchResult> = WORD.findAll(text)

internal fun containsWordOf(list: Set<String>, text: String) = words(text).any { it.value.lowercase() in list }

/** A word list shipped as a resource, one lower-case word a line. */
internal fun loadWordList(name: String): Set<String> =
    ProposalsFilter::class.java.classLoader.getResource(name)!!.readText().lines().map { it.trim() }.filter { it.isNotEmpty() }.toSet()
