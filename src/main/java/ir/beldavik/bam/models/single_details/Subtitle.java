package ir.beldavik.bam.models.single_details;

import ir.beldavik.bam.models.SubtitleModel;

/** A subtitle of a video or an episode. It is a SubtitleModel, so the player's subtitle list can hold either. */
public class Subtitle extends SubtitleModel {
}
