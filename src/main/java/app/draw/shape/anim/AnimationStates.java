package app.draw.shape.anim;

public final class AnimationStates {
}
