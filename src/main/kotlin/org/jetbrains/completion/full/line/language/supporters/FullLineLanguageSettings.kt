package org.jetbrains.completion.full.line.language.supporters

/**
 * A supporter's extra language settings. No job reads them yet, so it has no members.
 */
class FullLineLanguageSettings
