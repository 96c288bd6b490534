/*
 * Singly linked node that pairs a text name with a rich-text tag handler; setNext links it to the
 * following segment.
 */
package unnamed;

public final class ChainSegment {
    String name;
    RichTextTag handler;
    ChainSegment next;

    public ChainSegment(RichText richText, String text, RichTextTag tag) {
        this.name = text;
        this.handler = tag;
    }

    public final void setNext(ChainSegment next) {
        // Only a direct self-link is refused, and equals decides whether the two are the same.
        if (this.equals(next)) {
            throw new RuntimeException("Specifying the same segment as next will cause an infinite loop!");
        } else {
            this.next = next;
        }
    }
}
