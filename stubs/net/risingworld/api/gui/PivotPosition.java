/* Stand-in for the game server's plugin API, which no registry serves: the game server is not rebuilt here. */
package net.risingworld.api.gui;

public enum PivotPosition {
	TopLeft, TopRight, BottomLeft, BottomRight, Center
}
