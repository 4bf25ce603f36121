package app.measure

import com.google.ar.core.Anchor

/**
 * One AR measuring point: its anchor in the world and the distance in metres from the point
 * before it (0.0 for the first point).
 */
class AdUnitInfo(val name: String, val anchor: Anchor, var distance: Double)
