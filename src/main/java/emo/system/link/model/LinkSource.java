package emo.system.link.model;

/** The source end of a link kept with an object: it names the document the link leads to. */
public interface LinkSource {

    /** The name of the document the link leads to. */
    String getTargetName();
}
