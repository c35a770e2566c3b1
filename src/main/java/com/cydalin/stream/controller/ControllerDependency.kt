/*
 * Acts as a factory function: each invoke builds a new core around the source held since
 * construction. A source of an unmatched type fails only when invoke runs, not when this object is
 * created.
 */
package com.cydalin.stream.controller

import com.cydalin.stream.core.LivePlayCore
import com.cydalin.stream.core.PlaybackCore
import com.cydalin.stream.core.StreamCore
import com.cydalin.stream.core.SystemPlayCore
import com.cydalin.stream.source.LivePlaySource
import com.cydalin.stream.source.LocalFilePlaybackSource
import com.cydalin.stream.source.UrlPlaybackSource
import com.cydalin.stream.source.internal.PlaySource
import com.cydalin.stream.source.internal.PlaybackSource

/**
 * Creates the core for a play source: live play gets LivePlayCore, local files and URLs the
 * system player, every other playback source PlaybackCore. Any other source throws.
 */
internal class ControllerDependency(private val source: PlaySource) : () -> StreamCore {
    override fun invoke(): StreamCore {
        // Branches are tried top to bottom, so the file and URL check must stay above the
        // PlaybackSource one.
        return when (source) {
            is LivePlaySource -> LivePlayCore(source)
            is LocalFilePlaybackSource, is UrlPlaybackSource -> SystemPlayCore(source)
            is PlaybackSource -> PlaybackCore(source)
            else -> throw UnsupportedOperationException()
        }
    }
}
