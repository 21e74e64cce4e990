package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.platform.request.FullLineRequest

/**
 * A location that a supporter skips makes the request inapplicable for that reason.
 */
typealias SkipLocationReason = FullLineRequest.InapplicableReason
