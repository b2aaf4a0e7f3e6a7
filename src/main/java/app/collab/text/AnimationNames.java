package app.collab.text;

public final class AnimationNames {
}
