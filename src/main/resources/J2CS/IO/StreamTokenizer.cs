// J2CS.IO.StreamTokenizer: the C# stand-in for java.io.StreamTokenizer. The j2cs converter maps
// java.io.StreamTokenizer to this type and copies this file next to the converted sources. It
// follows the documented Java behaviour: a syntax table of word, whitespace, number, quote and
// comment characters, numbers with '-' and '.', quoted strings with escapes, '/*' and '//'
// comments, significant ends of line, lower-case mode and push-back. Method names are capitalized
// as the converter prints them; the fields ttype, sval, nval and the TT_* constants keep their
// Java names.
namespace J2CS.IO
{
    public class StreamTokenizer
    {
        public const int TT_EOF = -1;
        public const int TT_EOL = '\n';
        public const int TT_NUMBER = -2;
        public const int TT_WORD = -3;
        private const int TT_NOTHING = -4;

        // Attribute bits of the syntax table. Characters from 256 up always count as word characters.
        private const byte WHITE = 1, DIGIT = 2, ALPHA = 4, QUOTE = 8, COMMENT = 16;
        private const int NONE = -2; // no look-ahead character is held (-1 stands for end of input)

        public int ttype = TT_NOTHING;
        public string sval;
        public double nval;

        private readonly System.IO.TextReader reader;
        private readonly byte[] table = new byte[256];
        private int next = NONE;
        private int line = 1;
        private bool skipLf; // the last token was the EOL of a '\r'; a '\n' right after it belongs to it
        private bool pushedBack, eolSignificant, lowerCase, slashStar, slashSlash;

        public StreamTokenizer(System.IO.TextReader r)
        {
            if (r == null) throw new System.ArgumentNullException("r");
            reader = r;
            WordChars('a', 'z');
            WordChars('A', 'Z');
            WordChars(160, 255);
            WhitespaceChars(0, ' ');
            CommentChar('/');
            QuoteChar('"');
            QuoteChar('\'');
            ParseNumbers();
        }

        // java.io.InputStream maps to System.IO.Stream; as in Java, each byte is one character.
        public StreamTokenizer(System.IO.Stream s) : this(new System.IO.StreamReader(s, System.Text.Encoding.GetEncoding(28591))) { }

        private void Set(int lo, int hi, byte bits, bool add)
        {
            for (int c = lo < 0 ? 0 : lo; c <= hi && c < 256; c++) table[c] = add ? (byte)(table[c] | bits) : bits;
        }

        public void ResetSyntax() { Set(0, 255, 0, false); }
        public void WordChars(int low, int hi) { Set(low, hi, ALPHA, true); }
        public void WhitespaceChars(int low, int hi) { Set(low, hi, WHITE, false); }
        public void OrdinaryChars(int low, int hi) { Set(low, hi, 0, false); }
        public void OrdinaryChar(int ch) { Set(ch, ch, 0, false); }
        public void CommentChar(int ch) { Set(ch, ch, COMMENT, false); }
        public void QuoteChar(int ch) { Set(ch, ch, QUOTE, false); }
        public void ParseNumbers() { Set('0', '9', DIGIT, true); Set('.', '.', DIGIT, true); Set('-', '-', DIGIT, true); }
        public void EolIsSignificant(bool flag) { eolSignificant = flag; }
        public void SlashStarComments(bool flag) { slashStar = flag; }
        public void SlashSlashComments(bool flag) { slashSlash = flag; }
        public void LowerCaseMode(bool fl) { lowerCase = fl; }
        public void PushBack() { if (ttype != TT_NOTHING) pushedBack = true; }
        public int Lineno() { return line; }

        private int Read()
        {
            int c = next;
            next = NONE;
            return c != NONE ? c : reader.Read();
        }

        private int Attr(int c) { return c < 0 ? 0 : c < 256 ? table[c] : ALPHA; }

        private static bool IsEol(int c) { return c == '\n' || c == '\r'; }

        public int NextToken()
        {
            if (pushedBack)
            {
                pushedBack = false;
                return ttype;
            }
            sval = null;
            int c = Read();
            if (skipLf)
            {
                skipLf = false;
                if (c == '\n') c = Read();
            }
            for (; ; )
            {
                // whitespace, counting lines; "\r\n" is one end of line
                while ((Attr(c) & WHITE) != 0)
                {
                    if (IsEol(c))
                    {
                        line++;
                        if (eolSignificant)
                        {
                            skipLf = c == '\r';
                            return ttype = TT_EOL;
                        }
                        bool cr = c == '\r';
                        c = Read();
                        if (cr && c == '\n') c = Read();
                        continue;
                    }
                    c = Read();
                }
                if (c < 0) return ttype = TT_EOF;
                int a = Attr(c);
                if ((a & DIGIT) != 0) return Number(c);
                if ((a & ALPHA) != 0)
                {
                    System.Text.StringBuilder w = new System.Text.StringBuilder();
                    do
                    {
                        w.Append((char)c);
                        c = Read();
                    } while ((Attr(c) & (ALPHA | DIGIT)) != 0);
                    next = c;
                    sval = lowerCase ? w.ToString().ToLowerInvariant() : w.ToString();
                    return ttype = TT_WORD;
                }
                if ((a & QUOTE) != 0) return Quoted(c);
                if (c == '/' && (slashStar || slashSlash))
                {
                    c = Read();
                    if (c == '*' && slashStar)
                    {
                        for (int prev = 0; ; prev = c)
                        {
                            c = Read();
                            if (c == '/' && prev == '*') break;
                            if (IsEol(c))
                            {
                                // as in Java, the character after a line end ("\r\n" counts as
                                // one) is not itself checked for a line end or for "*/"
                                line++;
                                bool cr = c == '\r';
                                c = Read();
                                if (cr && c == '\n') c = Read();
                            }
                            if (c < 0) return ttype = TT_EOF;
                        }
                        c = Read();
                        continue;
                    }
                    if (!(c == '/' && slashSlash) && (Attr('/') & COMMENT) == 0)
                    {
                        next = c;
                        return ttype = '/';
                    }
                }
                else if ((a & COMMENT) == 0)
                {
                    return ttype = c;
                }
                // the rest of the line is a comment; as in Java, the character after the comment
                // character or after a lone '/' is skipped unchecked, and the end of line is kept
                do c = Read(); while (c >= 0 && !IsEol(c));
            }
        }

        private int Number(int c)
        {
            bool negative = c == '-';
            if (negative)
            {
                c = Read();
                if (c != '.' && (c < '0' || c > '9'))
                {
                    next = c;
                    return ttype = '-';
                }
            }
            double v = 0, scale = 1;
            bool dot = false;
            for (; ; c = Read())
            {
                if (c == '.' && !dot) dot = true;
                else if (c >= '0' && c <= '9')
                {
                    v = v * 10 + (c - '0');
                    if (dot) scale *= 10;
                }
                else break;
            }
            next = c;
            v /= scale;
            nval = negative ? -v : v;
            return ttype = TT_NUMBER;
        }

        private int Quoted(int quote)
        {
            System.Text.StringBuilder s = new System.Text.StringBuilder();
            int c = Read();
            while (c >= 0 && c != quote && !IsEol(c))
            {
                int ch = c;
                c = Read();
                if (ch == '\\')
                {
                    ch = c;
                    c = Read();
                    if (ch >= '0' && ch <= '7')
                    {
                        // up to three octal digits, at most \377
                        int more = ch <= '3' ? 2 : 1;
                        for (ch -= '0'; more-- > 0 && c >= '0' && c <= '7'; c = Read()) ch = ch * 8 + (c - '0');
                    }
                    else
                    {
                        switch (ch)
                        {
                            case 'a': ch = 7; break;
                            case 'b': ch = '\b'; break;
                            case 'f': ch = '\f'; break;
                            case 'n': ch = '\n'; break;
                            case 'r': ch = '\r'; break;
                            case 't': ch = '\t'; break;
                            case 'v': ch = 11; break;
                        }
                    }
                }
                s.Append((char)ch);
            }
            // the closing quote is consumed; an end of line or of input ends the string and stays
            if (c != quote) next = c;
            sval = s.ToString();
            return ttype = quote;
        }

        public override string ToString()
        {
            string s;
            switch (ttype)
            {
                case TT_EOF: s = "EOF"; break;
                case TT_EOL: s = "EOL"; break;
                case TT_WORD: s = sval; break;
                case TT_NUMBER: s = "n=" + JavaDouble(nval); break;
                case TT_NOTHING: s = "NOTHING"; break;
                default: s = ttype >= 0 && ttype < 256 && (table[ttype] & QUOTE) != 0 ? sval : "'" + (char)ttype + "'"; break;
            }
            return "Token[" + s + "], line " + line;
        }

        // Double.toString format: "12.0", "0.5", "1.0E7", "-1.5E-5", with the fewest digits that read back
        private static string JavaDouble(double d)
        {
            if (double.IsNaN(d)) return "NaN";
            if (double.IsInfinity(d)) return d > 0 ? "Infinity" : "-Infinity";
            if (d == 0) return 1 / d < 0 ? "-0.0" : "0.0";
            System.Globalization.CultureInfo inv = System.Globalization.CultureInfo.InvariantCulture;
            string r = null;
            for (int p = 14; p <= 16; p++)
            {
                r = System.Math.Abs(d).ToString("E" + p, inv); // d.ddddE+xxx
                if (double.Parse(r, inv) == System.Math.Abs(d)) break;
            }
            int k = r.IndexOf('E'), e = int.Parse(r.Substring(k + 1), inv);
            r = (r.Substring(0, 1) + r.Substring(2, k - 2)).TrimEnd('0'); // |d| = r[0].r[1..] x 10^e
            string sign = d < 0 ? "-" : "";
            if (e < -3 || e >= 7) return sign + r[0] + "." + (r.Length > 1 ? r.Substring(1) : "0") + "E" + e;
            if (e < 0) return sign + "0." + new string('0', -e - 1) + r;
            return sign + (r.Length > e + 1 ? r.Substring(0, e + 1) + "." + r.Substring(e + 1) : r.PadRight(e + 1, '0') + ".0");
        }
    }
}
