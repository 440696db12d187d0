package com.quadarix.bobblesdk.content_core.interfaces.stories

/** Marks the content module that renders stories, so other modules can look it up by type. */
interface StoryContentModule
