precision mediump float;

uniform sampler2D u_TextureUnit;
// 0 leaves the texture as it is; 1 makes it fully transparent / fully dark.
uniform float u_Alpha;
uniform float u_Obscur;

varying vec2 v_TextureCoordinates;

void main()
{
    vec4 color = texture2D(u_TextureUnit, v_TextureCoordinates);
    gl_FragColor = vec4(color.rgb * (1.0 - u_Obscur), color.a * (1.0 - u_Alpha));
}
