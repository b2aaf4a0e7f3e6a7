package app.presentation.helper;

public final class AnimationHelper {
}
