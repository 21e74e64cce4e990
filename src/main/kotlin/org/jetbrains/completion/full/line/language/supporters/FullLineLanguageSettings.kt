package org.jetbrains.completion.full.line.language.supporters

/**
 * A supporter's extra language settings. Nothing reads them yet, so it has no members.
 */
class FullLineLanguageSettings
