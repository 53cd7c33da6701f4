package lorlador.mobile.dani.enums;

/**
 * The kind of a book page's file being downloaded.
 */
public enum EnumFileType {
    /**
     * No values of their own; only the name or ordinal exists.
     */
    image,
    audio
}
