/*
 * Kotlin string literal supporter that adds nothing to its member-less base.
 */
package org.jetbrains.completion.full.line.kotlin.supporters

import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter

class KotlinStringLiteralSupporter : FullLineStringLiteralSupporter()
