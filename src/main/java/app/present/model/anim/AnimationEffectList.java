package app.present.model.anim;

public class AnimationEffectList {
}
