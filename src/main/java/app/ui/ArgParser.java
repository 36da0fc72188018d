package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArgParser
{
  public final Map<String, String> options = new HashMap<>();
  public final List<String> positionals = new ArrayList<>();

  public ArgParser( String[] args )
  {
    
	final boolean enableDebugLog = DebugLog.isVerbose();

	      
	int index = 0;
	while ( index < args.length )
	{
	  final String nextArg = args[index++];

	  // Without the flag the first argument goes straight to DebugLog.
	  if ( ! enableDebugLog )
	  {
	    DebugLog.setLevel( nextArg );
	    return;
	  }

	  if ( nextArg.charAt( 0 ) != '-' )
	  {
	    positionals.add( nextArg );
	    continue;
	  }
	  String value = "";
	  if ( (index < args.length) && args[index].charAt( 0 ) != '-' )
	  {
	    value = args[index++];
	  }
	  options.put( nextArg, value );
	}
	
	ConfigLoader5.applyOption( options.get( keys[1] ) );
	
	DebugLog.setLevel( options.get( keys[0] ) );
  }

  private static final String[] keys;
  // Decodes the packed option names.
  static 
  {
    String[] decoded = new String[2];
    java.util.Arrays.fill( decoded, "" );
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char segmentLength = '\u000b';
    int position = -1;

    while ( packedLength > 0 )
    {
      ++position;
      char[] chars = packed.substring( position, position + segmentLength ).toCharArray();
      int i = 0;
      do
      {
        int mask;
        switch ( i % 7 )
        {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 89;
          break;
        case 2:
          mask = 74;
          break;
        case 3:
          mask = 127;
          break;
        case 4:
          mask = 41;
          break;
        case 5:
          mask = 44;
          break;
        default:
          mask = 24;
          break;
        }
        chars[i] = (char) ( chars[i] ^ ( 52 ^ mask ) );
        ++i;
      }
      while ( i < chars.length );

      decoded[count++] = new String( chars ).intern();

      if ( ( position += segmentLength ) < packedLength )
      {
        segmentLength = packed.charAt( position );
        continue;
      }
      break;
    }

    keys = decoded;
  }
}
