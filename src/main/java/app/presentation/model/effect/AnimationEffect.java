package app.presentation.model.effect;

public class AnimationEffect {
}
