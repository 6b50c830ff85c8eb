package com.dalvemex.declaration;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Collection of utility methods for string building.
 *
 */
class DeclarationUtils {

    private static final String ARTICLE_A = "a";
    private static final String ARTICLE_AN = "an";
    private static final String GENDER_NEUTRAL_PRONOUN = "contact";
    /**
     * Besides vowels, "honest", "hour" and "hono..." take "an"; "u" words such as "unit" also get
     * "an".
     */
    private static final Pattern STARTS_WITH_VOWEL = Pattern.compile("^([aeiou]|honest|hour|hono).*", 
            Pattern.CASE_INSENSITIVE);
    /**
     * With matches(), this tests only a single word ending in "s"; that is treated as plural and
     * given no article.
     */
    private static final Pattern ENDS_IN_S = Pattern.compile("\\b\\w+s\\b", Pattern.CASE_INSENSITIVE);
    
    /**
     * @return a gender-neutral pronoun to replace any non-gender 
     * specified pronoun and subject descriptor.
     */
    public static String getGenderNeutralPronoun() {
        return GENDER_NEUTRAL_PRONOUN;
    }
    
    /**
     * @return a gender-neutral pronoun and article to replace any 
     * non-gender specified object and subject descriptor.
     */
    public static String getGenderNeutralPronounWithArticle() {
        return prependArticle(GENDER_NEUTRAL_PRONOUN);
    }
    
    /**
     * Appends the collection of words to the string buffer with separators.
     * The separator is applied between each word, except for the final item,
     * which uses an optional final delimiter separator.
     * 
     * @param sb StringBuilder to work with
     * @param words collection of words to join (blank entries are not appended)
     * @param delimiter the delimiter
     * @param lastItemDelimiter the delimiter for the final item (if not null)
     * @param prependArticle whether each word gets its article
     * @return the StringBuilder to assist in chaining of calls
     */
    public static StringBuilder appendList(StringBuilder sb, Iterable<String> words, 
            String delimiter, String lastItemDelimiter, boolean prependArticle) {
        if(lastItemDelimiter == null) {
            lastItemDelimiter = delimiter;
        }
        Iterator<String> iter = words.iterator();
        int iterations = 0;
        while(iter.hasNext()) {
            String text = iter.next();
            if(StringUtils.isNotBlank(text)) {
                // The check is against the position in the iteration, not the number of words
                // appended, so a blank first entry still leaves later words with a delimiter. The
                // sb.length() check stops a delimiter being added to an empty builder.
                if(iterations > 0) {
                    // Apply delimiter based on position
                    if((sb.length() > 0) && iter.hasNext()) {
                        // Delimiter by default
                        sb.append(delimiter);
                    }
                    else if(sb.length() > 0) {
                        // Append last item delimiter
                        sb.append(lastItemDelimiter);
                    }
                }
                if(prependArticle) {
                    appendWithArticle(sb, text);
                }
                else {
                    sb.append(text);
                }
            }
            iterations++;
        }
        return sb;
    }
    
    /**
     * Builds the collection of words into a single string with separators.
     * 
     * @param words the elements to build
     * @param delimiter the delimiter for each item
     * @param lastItemDelimiter optional delimiter for the final item
     * @param prependArticle whether each word gets its article
     * @return the built list string
     */
    public static String buildList(Iterable<String> words, String delimiter, String lastItemDelimiter, boolean prependArticle) {
        StringBuilder sb = new StringBuilder();
        appendList(sb, words, delimiter, lastItemDelimiter, prependArticle);
        return sb.toString();
    }
    
    /**
     * Turns a set of text into something resembling a sentence (capitalized and
     * punctuated).
     * 
     * @param value text to "SentenceIt"
     * @return the tidied sentence
     */
    public static String sentenceIt(String value) {
        StringBuilder sb = new StringBuilder(value);
        sentenceIt(sb);
        return tidy(sb.toString());
    }
    
    /**
     * Cleans up white space and some punctuation.
     * 
     * @param value the string to clean
     * @return the cleaned-up string (or the empty string if empty)
     */
    public static String tidy(String value) {
        // Trailing "," or ";" becomes ".", so "tall, ." ends as "tall.".
        return StringUtils.isEmpty(value)? "" : value
                // Use spaces after punctuation...
                .replaceAll("([.,;:!?])([\\w])", "$1 $2")
                // ...but not prior to punctuation
                .replaceAll("\\s*([.,;:!?])", "$1")
                // Get rid of multiple white space...
                .replaceAll("\\s+", " ")
                // and any trailing punctuation conversion to a period,
                // with extra whitespace removed.
                .replaceAll("[,;](\\.|\\s+)?$", ".")
                .trim(); 
    }

    /**
     * Turns a set of text into something resembling a sentence (capitalized and
     * punctuated).
     * 
     * @param sb text to "SentenceIt", also returned
     */
    public static StringBuilder sentenceIt(StringBuilder sb) {
        if(sb.length() != 0) {
            // A period is added only if there is none already, and the first letter is
            // capitalized.
            if(!endsWith(sb, ".")) {
                sb.append(".");
            }
            capitalize(sb);
        }
        return sb;
    }

    /**
     * Appends a string with a space separator if the value is not null or empty.
     * 
     * @param sb the buffer
     * @param value the value to append if not null or empty
     * @return the buffer to facilitate chained calls.
     */
    public static StringBuilder appendWithSpace(StringBuilder sb, String value) {
        return appendWithDelimiter(sb, value, " ");
    }

    /**
     * Appends a string with a specified delimiter if the value is not null or 
     * empty.
     * 
     * @param sb the buffer
     * @param value the value to append if not null or empty
     * @param delimiter the delimiter  to prepend when appending
     * @return the buffer to facilitate chained calls.
     */
    public static StringBuilder appendWithDelimiter(StringBuilder sb, String value, String delimiter) {
        if(StringUtils.isNotEmpty(value)) {
            sb.append(delimiter).append(value);
        }
        return sb;
    }
    
    /**
     * @param sb builder containing value of check
     * @param val the value to check if the builder ends with
     * @return true if the builder ends with value, false otherwise
     */
    public static boolean endsWith(StringBuilder sb, String val) {
        // Throws if val is longer than a non-empty builder.
        return (sb.length() > 0) ? val.equals(sb.substring(sb.length() - val.length())) : false;
    }
    
    /**
     * Capitalizes the first character of the string builder.
     */
    public static void capitalize(StringBuilder sb) {
        // Throws on an empty builder; sentenceIt checks the length before calling it.
        sb.replace(0, 1, sb.substring(0, 1).toUpperCase());
    }

    /**
     * Gets the article ('a' or 'an') associated with a word.
     * @param word the word to check
     * @return the article ('a' or 'an'); returns the empty string if the word is plural.
     */
    public static String article(String word) {
        return ENDS_IN_S.matcher(word).matches() ? "" : 
          (STARTS_WITH_VOWEL.matcher(word).find() ? ARTICLE_AN : ARTICLE_A);
    }


    /**
     * Appends the word preceded by its article, if it has one.
     * 
     * @param b the builder to append to
     * @param word the word to add into the builder
     * @return the builder to facilitate chained calls
     */
    public static StringBuilder appendWithArticle(StringBuilder b, String word) {
        return b.append(prependArticle(word));
    }

    /**
     * Blank input gives "" rather than an article on its own.
     */
    public static String prependArticle(String noun) {
        if (StringUtils.isBlank(noun)) {
            noun = "";
        } else {
            String article = DeclarationUtils.article(noun);
            if (!StringUtils.isEmpty(article)) {
                noun= article + " " + noun;
            }
        }
        return noun;
    }
}
