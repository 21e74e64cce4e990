/*
 * JavaScript dialect string literal supporter, adding nothing to its member-less base.
 */
package org.jetbrains.completion.full.line.js.supporters.utils

import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter

class JSDialectStringLiteralSupporter : FullLineStringLiteralSupporter()
