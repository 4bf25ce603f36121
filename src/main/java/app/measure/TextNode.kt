package app.measure

import com.google.ar.sceneform.Node

/**
 * The node that carries a segment's distance label; its renderable is the label's view.
 */
class TextNode : Node()
