/*
 * Models an XML tree whose nodes are containers with ordered children, text leaves or empty
 * elements, and converts it to and from text and database rows. Parsing pulls bytes from an
 * InputStream into a per-instance buffer, and readXMLToken cuts one regex-matched token at a time
 * off its front. readXMLChild and readXMLChildren recurse on start tags until the caller's end
 * tag. Each node keeps its children both in an ordered Vector and in a map from element name to
 * same-named children, and addChild and removeChild keep the two in step. persist writes rows
 * through JDBC, passing column values down through the first map of its nesting Vector, while
 * unPersist selects rows, renders them as XML text and parses that text with the String
 * constructor.
 */
package JavaAPI.XMLable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/** 
 * <p> Base class for all XMLable implementations.
 * </p>
 */

public class XMLable {

	/**
	 * Bytes requested per read in readXMLToken; a longer token is found after several reads, since
	 * each chunk is appended and the whole buffer retested.
	 */
	final static int INPUT_BUFFER_SIZE = 1024; 
	
	/**
	 * When true and the element name equals "request" ignoring case, doXml writes
	 * <retry>true</retry> before the closing tag; neither copying nor parsing sets it.
	 */
	public boolean reTry=false;
	
	/** Value for type member variable */
	public final static int CONTAINER = 0;
	public final static int PCDATA = 1;
	public final static int EMPTY = 2;	
	public final static int ATTRIBUTE = 3;	
	public final static int ANY = '/';
	
 	/**
 	 * Keeps only the first validation message: setValidationMessage ignores later calls while this
 	 * is non-null.
 	 */
 	private String message = null;

 	/** Character data */
	protected String pcdata = null; 

	/** XML element */
	protected String element = null;

	/** Parent of this XMLable */ 
	private XMLable parent = null;
	
	/** Children list of a container */
	protected Vector children = null;
	
	/** Element children indexed by element name */
	protected Map childrenMap = null;

	/** Type of this XMLable */
	protected int type = -1;

	/** Attributes for this element */
	private Map attributes = null;

	/** To hold input stream if initXMLableInputStream ever called */
	private InputStream input = null;

	/** Output stream for stream parsing */
	private ByteArrayOutputStream bout = null;
	
 	private static PatternCompiler compiler = new Perl5Compiler();

 	/**
 	 * SINGLELINE_MASK lets '.' match line breaks, so a lazy '.*?' can run across lines.
 	 */
 	private static int COMPILE_OPTS = Perl5Compiler.
 			SINGLELINE_MASK;

	/**
	 * Matches a processing instruction with surrounding whitespace, e.g. "<?xml
	 * version="1.0"?>\n"; the lazy .*? stops at the first "?>".
	 */
	private static String PROLOGUE =
		"\\s*" +
		"<\\?\\s*" +
		"[^\\s\\?]+\\s*" +
		".*?\\s*" +
		"\\?>\\s*";
    static protected Pattern prologuePattern;
	
	/**
	 * A bare tag such as "<order>" puts the name in group 1; a tag with attributes puts the name
	 * in group 2 and the attribute text in group 3. That text may not end in '/', so "<a x="1"/>"
	 * fails here and matches EMPTY_ELEMENT. Surrounding whitespace is part of the match and is
	 * dropped from the buffer with it.
	 */
	private static String START_ELEMENT =
		"\\s*" +
		"<([^\\s/>]+)>\\s*" +
    	"|\\s*" +
		"<([^\\s/>]+)\\s+(\\S[^>]+?[^/])>\\s*";
	static protected Pattern startPattern;

	private static String END_ELEMENT =
		"\\s*" +
		"</([^\\s>]+)>\\s*";
 	static protected Pattern endPattern;

	/**
	 * Same group layout as START_ELEMENT, so readXMLElement and getTagName read both alike.
	 */
	private static String EMPTY_ELEMENT =
		"\\s*" +
		"<([^\\s/>]+)/>\\s*" +
		"|\\s*" +
		"<([^\\s/>]+)\\s+(\\S[^>]+?)/>\\s*";
	static protected Pattern emptyPattern;

	/**
	 * Group 1 is the text before a '<' that must already be buffered; text at the buffer's end is
	 * not a token until more bytes arrive, and the '<' stays unconsumed.
	 */
	private static String PCDATA_PATTERN =
		"(\\s*[^<]+\\s*)<";
	static protected Pattern pcdataPattern;

	/**
	 * The value ends at the first double quote, so single-quoted values do not match and
	 * readAttributes rejects them as extra characters.
	 */
	private static String ATTR_PATTERN =
		"(\\S+?)=\"(.*?)\"";	
	static protected Pattern attributePattern;

	private static String LEADING_WS_PATTERN = "\\s+.*";
 	static protected Pattern leadingWsPattern;

	/**
	 * Static, so the setters change output of every instance; the break after a multi-line opening
	 * tag is a literal "\n", not newLineChar.
	 */
	static protected String newLineChar = "\n";
	static protected String indentChar = "  ";
	
	static {
		try {
			prologuePattern = compiler.compile(PROLOGUE, 
				Perl5Compiler.SINGLELINE_MASK
				);
	    	startPattern = compiler.compile(START_ELEMENT,
				COMPILE_OPTS
				);
			endPattern = compiler.compile(END_ELEMENT,
				COMPILE_OPTS
				);
	    	emptyPattern = compiler.compile(EMPTY_ELEMENT,
				COMPILE_OPTS
				);
	    	pcdataPattern = compiler.compile(PCDATA_PATTERN,
				COMPILE_OPTS
				);  	
	    	attributePattern = compiler.compile(ATTR_PATTERN,
				COMPILE_OPTS
				);
			leadingWsPattern = compiler.compile(LEADING_WS_PATTERN,
				COMPILE_OPTS
				);
    	} catch(MalformedPatternException e) {
      		// A compile failure is only printed; that pattern and the ones after it stay null.
      		System.err.println("Could not compile static "+
				"expression: "+e.getMessage());
    	}
	}
	
	/** 
	 * Constructor used to create an empty XMLable
	 */
	public XMLable() { }

	/** 
	 * Copy constructor used to create an XMLable from another
	 * XMLable
	 * @param x The XMLable to copy
	 */
	public XMLable(XMLable x)  {
		// Deep copy: every child is copied recursively and the attribute map is copied into a new
		// map.
		initXMLableFromXMLable(x);
	}

	/** 
	 * Constructor used to create an XMLable from InputStream 
	 * @param in The InputStream to use
	 */
	public XMLable(InputStream in) {
		initXMLableInputStream(in);
	}

	/** 
	 * Constructor using string form of XMLable
	 * @param xmlAsString String form of the XMLable
	 */
	public XMLable(String xmlAsString) throws Exception {
		InputStream in = new ByteArrayInputStream(xmlAsString.getBytes());
		initXMLableInputStream(in); 
		// Prologue tokens are skipped; the next token must be a whole start tag, so a root "<a/>"
		// or leading text throws.
		xmlAsString = readSkippingPrologueXMLToken();
		PatternMatcher matcher = new Perl5Matcher();
		if(!matcher.matches(xmlAsString, startPattern)) {
			throw new XMLableException("Bad root element!");
		} else {
			// The matcher still holds the match from the check above, which readXMLElement reads;
			// the result is then copied into this object.
			XMLable node = readXMLElement(matcher, CONTAINER);
			initXMLableFromXMLable(node);
		}
		// Reading stops at this root's end tag; anything after it stays unread in the buffer.
		XMLable[] children = readXMLChildren(getElementName());
		addChildren(children);
	}

	/** 
	 * Constructor used to create an XMLable of type PCDATA, CONTAINER or EMPTY
	 * @param data (String) character data in pcdata field, or element name
	 * @param which type of XMLable
	 */
	public XMLable(String data, int which) {
		initXMLable(data, null, which);
	}
	
	/** 
	 * Constructor used to create XMLable with attributes
	 * @param data (String) data for element field
	 * @param attributes (Map) attributes for element
	 * @param which type of XMLable
	 */
	public XMLable(String data, Map attributes, int which) {
		initXMLable(data, attributes, which);
	}	
	
	/**
	 * Copy type, data, attributes and children from another XMLable
	 */
	protected void initXMLableFromXMLable(XMLable x) {
		// Text nodes copy only their text; EMPTY nodes stop after name and attributes since only
		// containers have children.
		switch(x.type) {
			case PCDATA:
				initXMLable(x.pcdata, null, PCDATA);
				break;
			default:
				initXMLable(x.getElementName(), x.getAttributes(), x.type);
				if(type != CONTAINER) return;
 				Iterator it = x.children.iterator();
				while(it.hasNext()) {
					XMLable child = (XMLable) it.next();
					addChild(new XMLable(child));
				}
				break;
		}
	}
	
	/**
	 * Initialize XMLable from inputstream
	 */
	protected void initXMLableInputStream(InputStream in) {
		// bout holds bytes read but not yet consumed as tokens; only this method creates it, and
		// readXMLToken needs it.
		input = in;
		bout = new ByteArrayOutputStream(); 
	}

	/**
	 * Catch invalid type & pass to initializer
	 */
	protected void initXMLable(String data, Map attributes, int which) {
		switch(which) {
			case PCDATA:
				initPcData(data);
				break;
			case CONTAINER:
				initContainer(data, attributes);
				break;
			case EMPTY:
				initEmpty(data, attributes);
				break;
			default:
				// An unknown type leaves type at -1 and every field null, with nothing thrown.
				System.err.println("Invalid XMLable type!");
				break;
		}
	}
	
	/**
	 * Initialize/clone attributes
	 */
	protected void initAttributes(Map xmlAttributes) {
		// A null map leaves attributes null, read elsewhere as "no attributes"; otherwise entries
		// go into a new HashMap so later changes to the caller's map do not reach this node.
		if(xmlAttributes != null) {
			attributes = new HashMap();
	   	 	attributes.putAll(xmlAttributes);
		}
	}
	
	/**
	 * Initialize XMLable of type CONTAINER
	 */
	protected void initContainer(String data, Map xmlAttributes) {
		type = CONTAINER;
		element = data;
		initAttributes(xmlAttributes);
		// Only containers get a children Vector, which addChild, getChild and removeChild need.
		children = new Vector();
	}

	/**
	 * Initialize XMLable of type PCDATA
	 */
	protected void initPcData(String data) {
		type = PCDATA;
		pcdata = data;
	}

	/**
	 * Initialize XMLable of type EMPTY
	 */
	protected void initEmpty(String data, Map xmlAttributes) {
		type = EMPTY;
		element = data;
		initAttributes(xmlAttributes);
	}

	protected boolean isStartTag(String element) {
		PatternMatcher matcher = new Perl5Matcher();
		return matcher.matches(element, startPattern);
	}
	
	/**
	 * Return type of element -- retrieve value using public service methods
	 * @return int that will correspond to one of the avaiable types
	 */	
	public int getXMLableType() { return type; }

	/**
	 * Returns the tag name of a start, end or empty tag, or null
	 * if the string is not such a tag
	 */
	public static String getTagName(String element) {
 
		// matches() requires the whole string to be the tag; "<item id="3">" leaves group 1 null
		// and yields "item" from group 2, while end tags use group 1.
		PatternMatcher matcher = new Perl5Matcher();
		if(matcher.matches(element, startPattern) ||
				matcher.matches(element, endPattern) ||
				matcher.matches(element, emptyPattern)) {
			MatchResult result = matcher.getMatch();
			String tag = result.group(1);
			if(tag == null) tag = result.group(2);
			return tag;
		}
		return null;
	}
	
	/**
	 * @return the current indentChar
	 */
	public static String getIndentChar() {
		return indentChar;
	}
	
	/**
	 * @return the current newLine char
	 */
	public static String getNewLineChar() {
		return newLineChar;
	}
	
	/**
	 * @param indent The character to use indent each line (space, tab)
	 */
	public static void setIndentChar(String indent) {
		indentChar = indent;
	}
	
	/**
	 * @param newLine The character to use as a newLine
	 */
	public static void setNewLineChar(String newLine) {
		newLineChar = newLine;
	}
	
	/**
	 * Write out XMLable
	 * @param out The OutputStrean to write to
	 * @throws IOException on write error
	 */
	public void doXml(OutputStream out) throws IOException {
		doXml(out, 0);
	}

	public void doXml(OutputStream out, int level) throws IOException {
		XMLable node = null;

		// If top-level node, output xml descriptor
		if(parent == null) {		
			String xmlDescriptor =
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
				getNewLineChar();
			out.write(xmlDescriptor.getBytes());
		}

		// Calculate indent
		StringBuffer indent = new StringBuffer();
		for(int i=0;i<level;i++) indent.append(getIndentChar());
		String prefix = indent.toString();

		// Write XML to stream, ignoring some elements
		switch(type) {
			case PCDATA: {
				out.write(pcdata.getBytes());
				break;
			}
			case EMPTY: {
				String line = prefix +
					"<" + element +
					getAttributesString()+
					"/>"+
					getNewLineChar();
				out.write(line.getBytes());
				break;
			}
			case CONTAINER: {
				String lineFront = "";
				String lineBack = "";
				// A container whose only child is text stays on one line. Otherwise, at level 1
				// with the default indent, a holding b holding x prints "  <a>\n    <b>x</b>\n
				// </a>\n". A container with no children also takes this multi-line form.
				if((children.size() == 1) &&
						(getChild(0).getXMLableType() == PCDATA)) {
					lineBack = "";
				} else {
					lineFront = "\n";
					lineBack = prefix;
				}
				
				String tempStr = prefix+
					"<" + element +
					getAttributesString()+ 
					">" +
					lineFront;
				out.write(tempStr.getBytes());
				
				for(int i=0;i<children.size();i++) {
					node = (XMLable) children.get(i);
					node.doXml(out,level+1);
				}

				tempStr = "";
				if (this.element != null) { // only a request element gets the retry flag
				  if ((this.element.equalsIgnoreCase("request"))&&(reTry)) {				
                    tempStr = "<retry>true</retry>";
                  }				
				}
				String line = lineBack+tempStr+
					"</" + element + ">" +
					getNewLineChar();
				out.write(line.getBytes());
				
				break;
			}	
			default:
				break;
		}
	}

	protected void setParent(XMLable parent) {
		this.parent = parent;
	}
	
	/**
	 * For internal use by add/removeChild methods
	 */
	private void addToChildrenMap(XMLable child) {
		// Text children are not indexed. Each name's Vector grows in call order, so after
		// addChild(pos, ...) it can differ from the order in children.
		if(child.type == CONTAINER || child.type == EMPTY) {
			if(childrenMap == null) childrenMap = new HashMap();
			if(childrenMap.get(child.element) == null) {
				childrenMap.put(child.element, new Vector());
			} 
			Vector indexer = (Vector) childrenMap.get(child.element);
			indexer.add(child);
		}	
	}

	/**
	 * For internal use by add/removeChild methods
	 */
	private boolean removeFromChildrenMap(XMLable child) {
		if(child.type != CONTAINER && child.type != EMPTY) return false;
		if(childrenMap == null) return false;
		if(childrenMap.get(child.element) == null) return false;
		Vector indexer = (Vector) childrenMap.get(child.element);
		boolean status = indexer.remove(child);
		
		// Remove empty vector container
		if(indexer.size() == 0) {
			childrenMap.remove(child.element);
		}
		return status;
	}

	/**
	 * Add child XMLable at specified position
	 */
	public void addChild(int pos, XMLable child) {
		child.setParent(this);
		children.add(pos, child);
		addToChildrenMap(child);
	}	

	/**
	 * Add child XMLable to end of list
	 */
	public void addChild(XMLable child) {
		addChild(children.size(), child);
	}	

	/**
	 * Remove child
	 */
	public boolean removeChild(XMLable child) {
		// The parent is cleared before the lookup, even if child is not in this list.
		child.setParent(null);
		removeFromChildrenMap(child);
		return children.remove(child);	
	}

	/**
	 * Remove and return child at specified position
	 */
	public XMLable removeChild(int pos) {
		XMLable node = (XMLable) children.get(pos);
		removeFromChildrenMap(node);
		node.setParent(null);
		return (XMLable) children.remove(pos);	
	}

	/**
	 * Insert array of XMLables at sepcified position starting at it
	 */
	public void addChildren(int pos, XMLable[] children) {
		// pos+i keeps array order: inserting [x, y] at 2 puts x at 2 and y at 3.
		for(int i=0;i<children.length;i++) {
			addChild(pos+i, children[i]);
		}
	}	

	/**
	 * Insert array of XMLables at end of childen list
	 */
	public void addChildren(XMLable[] children) {
		addChildren(this.children.size(), children);
	}

	/**
	 * Get child at specified position
	 * @param pos The index of the child to get
	 * @return The child at position
	 */
	public XMLable getChild(int pos) {
		return (XMLable) children.get(pos);
	}
	
	/**
	 * Return array of child nodes
	 * @return Array of children nodes
	 */	
	public XMLable[] getChildren(){
		if (children==null) return new XMLable[0];
		XMLable[] retval= new XMLable[children.size()];
		
		return (XMLable[]) children.toArray(retval) ;
	}
	
	public XMLable getParent() {
		return parent;	
	}
	
	public static XMLable makeSimpleElement(String element, String data) {
		XMLable dataNode = new XMLable(data, PCDATA);
		XMLable elementNode = new XMLable(element, CONTAINER);
		elementNode.addChild(dataNode);
		return elementNode;
	}
	
	public String getSimpleElementData(){
		return this.getChild(0).pcdata;
	}
	
	public void setSimpleElementData(String s){
		this.getChild(0).pcdata = s;
	}
	
	public String getElementName() {
		return element;
	}

	/**
	 * Reads more input only when the buffer does not start with a token. Tags and prologues come
	 * back whole with their whitespace, while text comes back without its '<'. At end of input it
	 * throws if the first read finds nothing, and returns "" if later reads ran out without a
	 * token.
	 */
	protected String readXMLToken() throws XMLableException {
		
		try {
			String elem = null;
			PatternMatcher matcher = new Perl5Matcher();
			String inputStreamAsString = bout.toString();
			int mode=foundToken(inputStreamAsString, matcher);
			
			// Typical with PCDATA
			// When: anytime above not aligned with inputstream
			if(mode==-1) {

				// Read from input stream, when input stream read pointer
				// is not at a token, until a token is reached 
				byte[] bytes = new byte[INPUT_BUFFER_SIZE];
				int bytesRead = input.read(bytes, 0, INPUT_BUFFER_SIZE);
				if(bytesRead == -1) throw new Exception("Malformed XML");
			
				while(bytesRead!=-1) {
					bout.write(bytes, 0, bytesRead);
					inputStreamAsString = bout.toString();
					mode=foundToken(inputStreamAsString, matcher);
					if(mode!=-1) break;
					bytesRead = input.read(bytes, 0, INPUT_BUFFER_SIZE);
				}
			}

			int start = 0;
			int end = bout.size();
			MatchResult result = matcher.getMatch();

			if(mode!=-1) {
				elem=null;
				elem=(mode!=PCDATA) ?result.toString() :result.group(1);
				
				// Drop the consumed token from the buffer
				int len = elem.getBytes().length;
				end = end - len;
				byte[] array = bout.toByteArray();
				bout.reset();
				// Keeps only the bytes after the token: with buffer "<a><b>" and token "<a>", len
				// is 3, end becomes 3, and "<b>" remains.
				bout.write(array, start + len, end);
			} 

			return( (elem == null) ? "" : elem );
			
		} catch(Exception e) {
			throw new XMLableException(e.getMessage());
		}
		
	}
	
	/**
	 * matchesPrefix anchors each try at offset 0. Start and end tags give 0, empty tags EMPTY,
	 * prologues 1000, text PCDATA, and no match gives -1. Text is tried last, so whitespace
	 * followed by a tag reads as the tag. readXMLToken only separates PCDATA from the rest, so
	 * 1000 just makes prologues come back whole.
	 */
	private int foundToken (String inputStreamAsString, PatternMatcher matcher) {
		
		int retval=-1;
		
		if(matcher.matchesPrefix(inputStreamAsString, startPattern)||
			matcher.matchesPrefix(inputStreamAsString, endPattern)){
			retval=0;
		}
		else if (matcher.matchesPrefix(inputStreamAsString, emptyPattern)){
			retval =EMPTY;
		}
		else if (matcher.matchesPrefix(inputStreamAsString, prologuePattern)){
			retval =1000;
		}
		else if (matcher.matchesPrefix(inputStreamAsString, pcdataPattern)){
			retval =PCDATA;
		} 
		
		return retval;
		

	}
	

	/**
	 * Drops each whole-prologue token, whichever pattern found it.
	 */
	public String readSkippingPrologueXMLToken() throws XMLableException {

		
		PatternMatcher matcher = new Perl5Matcher();
		String token = readXMLToken();
		while ((token!=null)&&(matcher.matches(token, prologuePattern))) {
			token = readXMLToken();			
		}
		return token;
		
	}
	
	
	/**
	 * Returns null at "</callerName>". Otherwise the trimmed token becomes a container, an EMPTY
	 * node, or text, and text includes end tags of other names. Trimming strips edge whitespace
	 * from text. Entity decoding replaces &amp; last, so "&amp;lt;" becomes "&lt;" and not "<".
	 */
	public XMLable readXMLChild(String callerName) throws XMLableException {
		
		XMLable child = null;
		
		String token = readXMLToken();
		token=token.trim();
		if(token.equals( "</"+callerName+">")) {
			child = null;
		}
		else if(token == null) {
			child = null;
		}
		else {

			PatternMatcher matcher = new Perl5Matcher();
			if(matcher.matches(token, startPattern)) {
				child = readXMLChildCONTAINER(matcher);
			} else if( matcher.matches(token, emptyPattern)) {
				child = readXMLChildEMPTY(matcher);
			} else {  
				// Token wasn't a start or an empty, so must be 
				// character data, with XML's predefined entities
				child = new XMLable(token.replace("&lt;", "<").replace("&gt;", ">")
					.replace("&quot;", "\"").replace("&apos;", "'")
					.replace("&amp;", "&"), PCDATA);
			}
		}
		
		return child;
	}
	
    public XMLable[] readXMLChildren(String callerName) throws XMLableException {

      Vector childList = new Vector();

      XMLable child = readXMLChild(callerName);
      while(child != null) {
        childList.add(child);
		child = readXMLChild(callerName);
      }
      // "<a></a>" gets one empty text child, so it reads back as simple and prints on one line.
      if(childList.size() == 0) {
        childList.add(new XMLable("", PCDATA));
      }
      
      XMLable[] ret = new XMLable[childList.size()];
      ret = (XMLable[]) childList.toArray(ret);

	  return ret;
		
    }

	private XMLable readXMLChildCONTAINER(PatternMatcher matcher)
	throws XMLableException {
		XMLable child = readXMLElement(matcher, CONTAINER);
		XMLable[] children = readXMLChildren(child.getElementName());
		child.addChildren(children);
		return child;
	}

	private XMLable readXMLChildEMPTY(PatternMatcher matcher)
	throws XMLableException {
		XMLable child = readXMLElement(matcher, EMPTY);
		return child;
	}

	/**
	 * The caller must have just matched startPattern or emptyPattern on this matcher. groups()
	 * counts group 0, giving 4 for those patterns, so groups() - 1 is the attribute group 3.
	 */
	protected XMLable readXMLElement(PatternMatcher matcher, int childType) 
	throws XMLableException {
		XMLable child = null;
		MatchResult result = matcher.getMatch();
		String element = result.group(1);
		if(element == null) element = result.group(2);
		if(result.groups() >= 3) {	
			String attributeString= result.group(result.groups() - 1);
			if((attributeString == null) || 
					attributeString.matches("^\\s*$")) {
				child = new XMLable(element, childType);
			} else {
				Map attributes = readAttributes(attributeString);
				child = new XMLable(element, attributes, childType);
			}
		} else {
			child = new XMLable(element, childType);
		}	
		return child;
	}
	
	/**
	 * Consumes name="value" pairs from the front; after each pair the rest must start with
	 * whitespace or the loop stops. id="3" type="x" gives two entries, while id="3"type="x" stops
	 * after id and throws on the leftover. A repeated name also throws.
	 */
	protected static Map readAttributes(String attrString) 
	throws XMLableException {
		PatternMatcher matcher = new Perl5Matcher();
		Map attributes = new HashMap();
		String remaining = attrString.trim();
		while(matcher.matchesPrefix(remaining, attributePattern)) {
			MatchResult result = matcher.getMatch();
			String key = result.group(1);
			if(attributes.containsKey(key)) {
			    throw new XMLableException
			    	("Duplicate attribute '"+key+"' found");
			}
			attributes.put(result.group(1), result.group(2));
			remaining = remaining.substring((result.group(0)).length(), 
					remaining.length());
			if(matcher.matches(remaining, leadingWsPattern))
				remaining = remaining.trim();
			else break;
		}
		remaining = remaining.trim();
		if(!remaining.equals("")) {
			throw new XMLableException(
				"Extra characters(s) found in attributes!"
				);
		}
		// null rather than an empty map, matching initAttributes.
		return (attributes.size() == 0) ? null : attributes;
	}	
	
	public Map getAttributes() {
		return attributes;	
	}
		
	/**
	 * Pairs follow HashMap iteration order, not parsed order.
	 */
	private String getAttributesString() {
		StringBuffer retVal = new StringBuffer("");
		if(attributes != null) {
			Set keys = attributes.keySet();
			Iterator it = keys.iterator();
			while(it.hasNext()) {
				String key = (String) it.next();
				String value = (String) attributes.get(key);
				retVal.append(
					" "+key+"="+"\""+value+"\""
					);
			}
		}
		return retVal.toString();
	}

	public String getAttribute(String name) {
		if(attributes == null) return null;
		return (String) attributes.get(name);
	}

	public boolean persist(
			Connection con, Vector nesting) 
			throws SQLException {
		return persist(con, nesting, false);
	}
	
	/**
	 * Inserts this node's row, then persists each child that executeInsert did not turn into a
	 * column. Children named item or extension get a shared 1-based counter under "<name>_id" in
	 * the nesting map for their own subtree, so item, extension, item get 1, 2, 3. Returns false
	 * once any insert changes no rows.
	 */
	public boolean persist(
			Connection con, Vector nesting, 
			boolean multipleTables) throws SQLException {

		XMLable[] kids = 
			executeInsert(con, 
				getTableName(multipleTables), 
				nesting, getChildren());

		if(kids == null) return false;

		int count = 0;
		for(int i=0;i<kids.length;i++) {
			String element = kids[i].getElementName();
			if(element.equals("item") || 
					element.equals("extension")) {
				count++;	
				String s = (new Integer(count)).toString();
				((Map) nesting.get(0)).put(
					element+"_id", s
					);
			}
			if(!kids[i].persist(con, nesting, 
					multipleTables)) return false;
			((Map) nesting.get(0)).remove(element+"_id");
		}

		return true;
	}

	/**
	 * With multipleTables each ancestor name is prefixed with '_': item under order under root
	 * gives "root_order_item".
	 */
	private String getTableName(boolean multipleTables) {
		StringBuffer retVal = new StringBuffer();
		retVal.append(getElementName());
		if(multipleTables) {
			XMLable n = this;
			while(n.getParent() != null) {
				retVal.insert(0, 
					n.getParent().getElementName()+
					"_"
					);
				n = n.getParent();
			}
		}
		return retVal.toString();
	}
	
	/**
	 * Columns are the nesting map's keys, the EMPTY children (as "") and the children whose first
	 * child is text. The other children are returned for persist, or null is returned when no row
	 * was inserted.
	 */
	private XMLable[] executeInsert(
			Connection con, String tableName, 
			Vector nesting, XMLable[] xmlKids) 
				throws SQLException {
		Map subVals = (Map) nesting.get(0);
		StringBuffer sql = new StringBuffer(
			"INSERT INTO "+tableName+"\n"
			);
		Map hash = new HashMap();
		Vector nestedKids = new Vector();
		
		Set keys = subVals.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()) {
			String key = (String) it.next();
			hash.put(key, (String) subVals.get(key));
		}

		for(int i=0;i<xmlKids.length;i++) {
			if(xmlKids[i].getXMLableType() == EMPTY) {
				// <name/> holds no text, like <name></name>
				hash.put(xmlKids[i].getElementName(), "");
			} else if(xmlKids[i].getChild(0).getXMLableType() == PCDATA) {
				hash.put(
					xmlKids[i].getElementName(), 
					xmlKids[i].getSimpleElementData());
			} else { 
				nestedKids.add(xmlKids[i]);
			}
		}

		// keySet and values of the unchanged HashMap iterate in the same order, so each ? lines up
		// with its column; an empty map makes this next() throw.
		it = hash.keySet().iterator();
		sql.append("\t\t("+it.next());
		while(it.hasNext()) {
			String key = (String) it.next();
			sql.append(","+key);
		}
		sql.append(")\n");
		sql.append("\tVALUES\n");
		sql.append("\t(?");
		for(int i=1;i<hash.values().size();i++) {
			sql.append(",?");
		}
		sql.append(")");
		
		PreparedStatement pstmt = con.prepareStatement(sql.toString());

		int paramIndex = 0;
		it = hash.values().iterator();
		while(it.hasNext()) {
			pstmt.setObject(++paramIndex, it.next());	
		}
		
		int retCount = pstmt.executeUpdate();

		pstmt.close();
			
		if(retCount == 0) return null;

		// Writes this row's values back into the shared map, so a key set in this row's XML
		// overrides the inherited value for descendants and later siblings.
		if(nesting.size() > 0) {
			Map pkPassers = (Map) nesting.get(0);
			keys = pkPassers.keySet();
			it = keys.iterator();
			while(it.hasNext()) {
				String key = (String) it.next();
				pkPassers.put(key, hash.get(key));
			}
		}

		XMLable[] nextGen = new XMLable[ nestedKids.size() ];
		nextGen = (XMLable[]) nestedKids.toArray(nextGen);
		return nextGen;
	}

	private static String unPersist(Connection con, 
			XMLableStructure xs,
			String whereClause) 
				throws SQLException {
		return unPersist(con, xs, whereClause, new String[0]);
	}

	/**
	 * Simple children become columns. Each non-simple child is queried first, with its name as the
	 * table and the same clause and values, and its XML is kept in order.
	 */
	private static String unPersist(Connection con, 
			XMLableStructure xs,
			String whereClause, String[] whereValues) 
				throws SQLException {

		/* Build the select statement, fetching nested structures first */

		String tableName = xs.getName();
		StringBuffer sql = new StringBuffer();
		Vector retVal = new Vector();
        sql.append("select ");
		int j=0;
		for(int i=0;i<xs.size();i++) {
		    XMLableStructure xsKid = 
         		(XMLableStructure) xs.get(i);
			if(xsKid.isSimple()) {
				if(++j > 1) sql.append(",");
				sql.append(" "+xsKid.getName());
			} else {
				retVal.add(
					unPersist(con, xsKid, whereClause, whereValues) 
				);	
			}
		}

	    sql.append(" "+
			"from "+tableName+" ");
			
		// The same clause runs against every nested table, so each needs the columns it names.
		sql.append(" where "+whereClause);
		
		return unPersist(con, xs, sql.toString(), retVal, whereValues);

	}

	private static String unPersist(Connection con, 
			XMLableStructure xs, String sql, Vector kids)	
				throws SQLException {
		return unPersist(con, xs, sql, kids, new String[0]);
	}

	private static String unPersist(Connection con, 
			XMLableStructure xs, String sql, Vector kids,
			String[] whereValues)	
				throws SQLException {

		String tableName = xs.getName();
		PreparedStatement stmt = con.prepareStatement(sql);
		for(int p=0;p<whereValues.length;p++) {
			stmt.setString(p+1, whereValues[p]);
		}
		ResultSet rset = stmt.executeQuery();

		StringBuffer retVal = new StringBuffer();	

		int j=0;
		while(rset.next()) {
			j=0; // each row holds every nested structure
			retVal.append("<"+tableName+">");
			for(int i=0;i<xs.size();i++) {
				XMLableStructure xsKid = 
					(XMLableStructure) xs.get(i);
				if(xsKid.isSimple()) {
					// & is escaped before <, so "a<b&c" becomes "a&lt;b&amp;c".
					String s = rset.getString(
						xsKid.getName());
					// SQL NULL gives empty text; the parser reads &lt; and &amp; back
					retVal.append(
						"<"+xsKid.getName()+">"+
						(s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;"))+
						"</"+xsKid.getName()+">"
					);
				} else {		
					retVal.append(kids.get(j++));
				}
			}
			retVal.append("</"+tableName+">");
		}

		rset.close();	
		stmt.close();
 
		return retVal.toString();	

	}		

	/**
	 * Rebuild an XMLable from the database rows matching the given
	 * column values.
	 */
	public static XMLable unPersist(Connection con,
			XMLableStructure xs, 
				Map hash) throws Exception {
		/* Build where clause from input parameters. */
		Iterator it = hash.keySet().iterator();
		int ct = 0;
		StringBuffer where = new StringBuffer();
		Vector values = new Vector();
		while(it.hasNext()) {
			if(ct > 0) where.append(" and ");
			String key = (String) it.next();
			String val = (String) hash.get(key);
			// Values are bound as statement parameters
			where.append(key+"= ?");
			// String.valueOf turns a null value into the text "null", bound like any other.
			values.add(String.valueOf(val));
			ct++;
		}

		String[] whereValues = new String[values.size()];
		whereValues = (String[]) values.toArray(whereValues);

		String xmlStr = 
			unPersist(con, xs, where.toString(), whereValues);

		// Only the first row's element becomes the result; zero rows give an empty string whose
		// first read throws XMLableException.
		XMLable node = new XMLable(xmlStr);

		return node;	
	}
	
	public static boolean isElement(XMLable xmlable) {
		return (xmlable.type == EMPTY) || 
			(xmlable.type == CONTAINER);
	}

	public boolean isElement() {
		return XMLable.isElement(this);
	}

	public String toString() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			doXml(out);
		} catch(IOException e) {
			return null;
		}
		return out.toString();
	}

	public void setValidationMessage(String msg) {
		if (message == null) message = msg;
	}
	
	public String getValidationMessage() {
		return message;
	}

	public String getPcData() {
		return pcdata;
	}
	
	public Vector getByTagName(String name) {
		if(childrenMap == null) return null;
		return (Vector) childrenMap.get(name);
	}

	public XMLable getFirstByTagName(String name) {
		Vector v = getByTagName(name);
		if(v == null) return null;
		return (XMLable) v.get(0);
	}
	
	/**
	 * Non-containers return false before the null children Vector is touched.
	 */
	public boolean isSimple() {
		return ((type == CONTAINER) && 
				(children.size() == 1) &&
				(getChild(0).getXMLableType() == PCDATA));
	}
	
	public Iterator iterator(String name) {
		Vector v = getByTagName(name);
		if(v == null) return null;
		return v.iterator();
	}
	
	/**
	 * Returns "" when no child has that name; otherwise it returns the first match's first child's
	 * text.
	 */
	public static String getField(
			XMLable xmlable, String name) {
		xmlable = xmlable.getFirstByTagName(name);
		return (xmlable == null) ? 
			"" : xmlable.getSimpleElementData();
	}

	public String getField(String name) {
		return XMLable.getField( this, name);
	}

	public int indexOf(XMLable xmlable) {
		if(children == null) return -1;
		return children.indexOf(xmlable);	
	}

	public int indexOf(XMLable xmlable, int index) {
		if(children == null) return -1;
		return children.indexOf(xmlable, index);	
	}
	
}
